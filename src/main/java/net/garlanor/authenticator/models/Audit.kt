/*
 * Holds who created and who last modified a record, and when.
 */
package net.garlanor.authenticator.models

import java.util.Date

data class Audit(
    val createdBy: String,
    val createdDate: Date,
    val modifiedBy: String,
    val modifiedDate: Date,
)

/*
 * Case-insensitive name ordering for autofill entries: both names are lowercased, then compared as
 * strings.
 */
package net.garlanor.authenticator.services

import java.util.Comparator

import net.garlanor.authenticator.models.AutofillEntry

class EntriesNameComparator : Comparator<AutofillEntry> {
 override fun compare(o1: AutofillEntry, o2: AutofillEntry): Int {
    return o1.name.lowercase().compareTo(o2.name.lowercase())
}
}

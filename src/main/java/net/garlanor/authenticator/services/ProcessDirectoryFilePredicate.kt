/*
 * Filter that accepts regular files, dropping directories during a tree walk.
 */
package net.garlanor.authenticator.services

import java.io.File

val ProcessDirectoryFilePredicate = { file : File -> file.isFile }

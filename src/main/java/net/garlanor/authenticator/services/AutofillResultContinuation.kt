/*
 * Turns the callback-based autofill lookup into a coroutine result by resuming the waiting caller
 * with the entries found.
 */
package net.garlanor.authenticator.services

import kotlinx.coroutines.CancellableContinuation

import net.garlanor.authenticator.models.AutofillEntry

class AutofillResultContinuation(private val continuation: CancellableContinuation<List<AutofillEntry>>) : EntriesService.AutofillCallback {
    override fun onResult(entriesFound: List<AutofillEntry>) {
        // Failures while resuming are ignored.
        runCatching {
            // A second onResult call would make resumeWith throw IllegalStateException, which
            // runCatching swallows.
            continuation.resumeWith(Result.success(entriesFound))
        }
    }
}

// Stand-in for a future-bridge resolver (not served under this name): hands the completer of a CallbackToFutureAdapter future to its producer, returning a debug tag.
package completion;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public interface ResultListener extends CallbackToFutureAdapter.Resolver<Object> {
    Object createFuture(CallbackToFutureAdapter.Completer<Object> completer);

    @Override
    default Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        return createFuture(completer);
    }
}

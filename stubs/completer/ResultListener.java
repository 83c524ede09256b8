// Stand-in for a future-bridge resolver (not served under this name): hands the completer of a CallbackToFutureAdapter future to its producer, returning a debug tag.
package completer;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public interface ResultListener extends CallbackToFutureAdapter.Resolver<Object> {
    Object initialize(CallbackToFutureAdapter.Completer<Object> completer);

    @Override
    default Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        return initialize(completer);
    }
}

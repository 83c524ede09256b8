// Stand-in for an event transport's uploader (not served under this name): the store it deletes from and records losses in.
package upload;

import eventstore.EventDatabase;

public class EventUploader {
    public final Object repository;
    public final Object lossRecorder;

    public EventUploader(EventDatabase store) {
        this.repository = store;
        this.lossRecorder = store;
    }
}

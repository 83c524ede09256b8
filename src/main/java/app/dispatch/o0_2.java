package app.dispatch;

/** The camera source a stream configuration is resolved for. */
public class o0_2 {
}

package app.dispatch;

/** The client that asked for an instance id; the register response is read for it. */
public class InstanceIdClient {
}

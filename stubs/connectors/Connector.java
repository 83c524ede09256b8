// Stand-in for a connection value (not served under this name).
package connectors;

public class Connector {
}

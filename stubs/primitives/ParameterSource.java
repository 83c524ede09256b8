// Stand-in for a key template (not served under this name): the cipher transformation a key is for.
package primitives;

public class ParameterSource {
    private final String transformation;

    public ParameterSource(String transformation) {
        this.transformation = transformation;
    }

    public String getParameters() {
        return transformation;
    }
}

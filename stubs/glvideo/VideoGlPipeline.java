// Stand-in for a camera library's video GL pipeline (not served; the renderer is not rebuilt).
package glvideo;

import java.util.concurrent.Executor;

import glpipeline.GlPipeline;

public class VideoGlPipeline extends GlPipeline {
    public VideoGlPipeline(Executor glExecutor) {
        super(glExecutor);
    }
}

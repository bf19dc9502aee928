package com.calridor.express.tools;

/**
 * A type of {@link BaseImageTool}.
 */
public abstract class SimpleImageTool extends BaseImageTool {

}

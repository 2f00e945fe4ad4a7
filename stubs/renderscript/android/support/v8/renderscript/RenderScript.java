package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the RenderScript support library, which no registry here serves. It holds only
 * what SdkContext calls: a context that keeps its priority and handlers, and renders nothing.
 */
public class RenderScript {

    public enum Priority {
        LOW
    }

    private Priority priority;
    private RSErrorHandler errorHandler;
    private RSMessageHandler messageHandler;

    /**
     * Ignores the context; the library's create builds a native rendering context.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setErrorHandler(RSErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setMessageHandler(RSMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public static class RSErrorHandler implements Runnable {
        protected String mErrorMessage;
        protected int mErrorNum;

        @Override
        public void run() {
        }
    }

    public static class RSMessageHandler implements Runnable {
        @Override
        public void run() {
        }
    }
}

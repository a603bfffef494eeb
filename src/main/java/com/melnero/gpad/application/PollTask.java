/*
 * Wraps PadApplication.poll in a Runnable so an executor or handler can run it; each run makes
 * exactly one poll call.
 */
package com.melnero.gpad.application;

/** Runs one turn of the application's request loop. */
final class PollTask implements Runnable {
    private final PadApplication application;

    PollTask(PadApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.poll();
    }
}

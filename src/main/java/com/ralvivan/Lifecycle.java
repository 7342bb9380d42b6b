/*
 * Declares start, isActive and stop for components with an active state, plus a listener taking
 * five ints and a flag. DefaultEventListener implements handle by routing each event to one of
 * three overridable hooks.
 */
package com.ralvivan;

public interface Lifecycle {

    void start();

    boolean isActive();

    void stop();

    interface EventListener {
        boolean handle(int keyCode, int action, int repeatCount, int metaState, int flags, boolean canceled);
    }

    abstract class DefaultEventListener implements EventListener {

        /**
         * Each hook returns false unless overridden, the same value handle gives for kinds it does
         * not know.
         */
        public boolean onKindZero(int id, int argv1, int argv2, int argv3, boolean oneShot) {
            return false;
        }

        public boolean onKindOne(int id, int argv1, int argv2, int argv3, boolean oneShot) {
            return false;
        }

        public boolean onKindTwo(int id, int argv1, int argv2, int argv3, boolean oneShot) {
            return false;
        }

        // Dispatches on the second argument; the first is passed on as the id.
        @Override
        public final boolean handle(int id, int kind, int argv1, int argv2, int argv3, boolean oneShot) {
            // Example: handle(7, 1, a, b, c, true) calls onKindOne(7, a, b, c, true); a kind of 3
            // or a negative kind returns false.
            switch (kind) {
                case 0:
                    return onKindZero(id, argv1, argv2, argv3, oneShot);
                case 1:
                    return onKindOne(id, argv1, argv2, argv3, oneShot);
                case 2:
                    return onKindTwo(id, argv1, argv2, argv3, oneShot);
                default:
                    return false;
            }
        }
    }
}

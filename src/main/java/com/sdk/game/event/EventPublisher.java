/*
 * Process-wide publisher that hands an event code and its arguments to BaseReceiver.visit together
 * with one shared visitor.
 */
package com.sdk.game.event;

public class EventPublisher implements IEventPublisher {

    private BaseReceiver.Visitor<BaseReceiver> mVisitor = new BaseReceiver.Visitor<BaseReceiver>() {

        @Override
        public void visit(BaseReceiver object, int what, Object... args) {
            // A receiver is scanned for subscribers once, on the first event it is visited with,
            // and only then asked to handle it.
            if (!object.hasScaned()) {
                object.scanSubscriber(object);
            }
            object.handle(what, args);
        }
    };

    public static EventPublisher instance() {
        return EventPublisherHolder.instance_;
    }

    @Override
    public void publish(int what, Object... args) {
        BaseReceiver.visit(mVisitor, what, args);
    }

    private static class EventPublisherHolder {
        private static EventPublisher instance_ = new EventPublisher();
    }

}

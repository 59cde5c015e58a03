// Stand-in for the game's cpw.mods.fml.common.eventhandler.EventBus, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * Keeps every public method of the object that carries @SubscribeEvent and takes one event.
	 */
	public void register(Object target) {
		for (Method method : target.getClass().getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (method.isAnnotationPresent(SubscribeEvent.class) && params.length == 1 && Event.class.isAssignableFrom(params[0])) {
				method.setAccessible(true);
				listeners.add(new Listener(target, method, params[0]));
			}
		}
	}

	/**
	 * Calls, in the order they were registered, the listeners whose parameter type accepts the event.
	 */
	public boolean post(Event event) {
		for (Listener listener : listeners) {
			if (listener.type.isInstance(event)) {
				try {
					listener.method.invoke(listener.target, event);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// Gives the flag even for events that cannot be cancelled; the game's gives false then.
		return event.isCanceled();
	}

	private static final class Listener {
		private final Object target;
		private final Method method;
		private final Class<?> type;

		private Listener(Object target, Method method, Class<?> type) {
			this.target = target;
			this.method = method;
			this.type = type;
		}
	}
}

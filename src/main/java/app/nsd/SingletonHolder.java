package app.nsd;

import kotlin.jvm.functions.Function1;

/**
 * Base for companion objects that lazily create one instance from an argument: the first
 * getInstance call creates it, later calls return it and ignore their argument.
 */
public class SingletonHolder<T, A> {
    private Function1<? super A, ? extends T> creator;
    private volatile T instance;

    public SingletonHolder(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }

    public T getInstance(A arg) {
        T current = instance;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            if (instance == null) {
                instance = creator.invoke(arg);
                creator = null;
            }
            return instance;
        }
    }
}

package app.reports;

// Adapts a function object to a LiveData observer
final class ObserverWrapper implements z2.l_2, qn.h_2 {
    private final pn.l_2 function;

    ObserverWrapper(pn.l_2 function) {
        this.function = function;
    }

    @Override
    public final dn.c_2<?> a() {
        return this.function;
    }

    @Override
    public final void d(Object obj) {
        this.function.j(obj);
    }

    /**
     * Wrappers are equal when their wrapped functions are equal, and hashCode uses the function's
     * hash to match.
     */
    @Override
    public final boolean equals(Object other) {
        if ((other instanceof z2.l_2) && (other instanceof qn.h_2)) {
            return qn.m_2.a(a(), ((qn.h_2) other).a());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return a().hashCode();
    }
}

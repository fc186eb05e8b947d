package app.controller;

/**
 * Something that reports its outcome to a single listener of type L. Setting a new listener
 * replaces the previous one; null removes it.
 */
public interface Controller<L> {

	void setListener(L listener);
}

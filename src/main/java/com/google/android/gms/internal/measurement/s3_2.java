/*
 * Interface of nine methods taking plain Object values rather than T; h receives an s4_2, and i a
 * byte range with a q1_2.
 */
package com.google.android.gms.internal.measurement;

import java.io.IOException;

interface s3_2<T> {
    int a(Object obj);

    void b(Object obj);

    boolean c(Object obj);

    int d(Object obj);

    Object e();

    void f(Object obj, Object other);

    boolean g(Object obj, Object other);

    void h(Object obj, s4_2 writer) throws IOException;

    void i(Object obj, byte[] bytes, int offset, int limit, q1_2 context) throws IOException;
}

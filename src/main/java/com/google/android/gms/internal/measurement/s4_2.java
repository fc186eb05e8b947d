/*
 * Interface of write calls, received by s3_2.h as its second argument, where every method takes an
 * int first and may throw IOException. The second argument is a single long, int, boolean, float,
 * double, String or a2_2, or an Object paired with the s3_2 passed along with it. The List methods
 * mostly add a boolean flag, while c and q take the List alone. B, G and H are marked @Deprecated,
 * yet implementations must still supply them, as they remain abstract interface methods.
 */
package com.google.android.gms.internal.measurement;

import java.io.IOException;
import java.util.List;

interface s4_2 {
    void A(int fieldNumber, long value) throws IOException;

    /**
     * Takes only the int, with no value argument; G below has the same shape.
     */
    @Deprecated
    void B(int fieldNumber) throws IOException;

    void C(int fieldNumber, List list, boolean packed) throws IOException;

    void D(int fieldNumber, long value) throws IOException;

    void E(int fieldNumber, List list, boolean packed) throws IOException;

    void F(int fieldNumber, long value) throws IOException;

    @Deprecated
    void G(int fieldNumber) throws IOException;

    @Deprecated
    void H(int fieldNumber, Object value, s3_2 schema) throws IOException;

    void I(int fieldNumber, Object value, s3_2 schema) throws IOException;

    void J(int fieldNumber, a2_2 value) throws IOException;

    void a(int fieldNumber, int value) throws IOException;

    void b(int fieldNumber, List list, boolean packed) throws IOException;

    void c(int fieldNumber, List list) throws IOException;

    void d(int fieldNumber, int value) throws IOException;

    void e(int fieldNumber, boolean value) throws IOException;

    void f(int fieldNumber, int value) throws IOException;

    void g(int fieldNumber, String value) throws IOException;

    void h(int fieldNumber, long value) throws IOException;

    void i(int fieldNumber, List list, boolean packed) throws IOException;

    void j(int fieldNumber, long value) throws IOException;

    void k(int fieldNumber, List list, boolean packed) throws IOException;

    void l(int fieldNumber, List list, boolean packed) throws IOException;

    void m(int fieldNumber, List list, boolean packed) throws IOException;

    void n(int fieldNumber, int value) throws IOException;

    void o(int fieldNumber, List list, boolean packed) throws IOException;

    void p(int fieldNumber, int value) throws IOException;

    void q(int fieldNumber, List list) throws IOException;

    void r(int fieldNumber, double value) throws IOException;

    void s(int fieldNumber, List list, boolean packed) throws IOException;

    void t(int fieldNumber, int value) throws IOException;

    void u(int fieldNumber, float value) throws IOException;

    void v(int fieldNumber, List list, boolean packed) throws IOException;

    void w(int fieldNumber, List list, boolean packed) throws IOException;

    void x(int fieldNumber, List list, boolean packed) throws IOException;

    void y(int fieldNumber, List list, boolean packed) throws IOException;

    void z(int fieldNumber, List list, boolean packed) throws IOException;
}

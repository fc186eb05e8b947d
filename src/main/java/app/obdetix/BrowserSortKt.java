package app.obdetix;

import weldedor.BrowserInfo;

import gn.a_2;

import en.p_2;

import qn.m_2;

import java.util.Comparator;
import java.util.List;

@SuppressWarnings("all")
public final class BrowserSortKt {

    public static final List<BrowserInfo> sortBrowsers(List<? extends BrowserInfo> browsers) {
        m_2.f(browsers, "browsers");
        // The first comparator receives its arguments swapped. The next three key on whether the
        // name equals "Samsung Internet", "Firefox" and then "Chrome", applied in that order with
        // Chrome last.
        List sorted = p_2.o0(p_2.o0(p_2.o0(p_2.o0(browsers, new Comparator() {
            public final int compare(Object obj, Object obj2) {
                return a_2.a(((BrowserInfo) obj2).getName(), ((BrowserInfo) obj).getName());
            }
        }), new Comparator() {
            public final int compare(Object obj, Object obj2) {
                return a_2.a(m_2.a(((BrowserInfo) obj).getName(), "Samsung Internet"), m_2.a(((BrowserInfo) obj2).getName(), "Samsung Internet"));
            }
        }), new Comparator() {
            public final int compare(Object obj, Object obj2) {
                return a_2.a(m_2.a(((BrowserInfo) obj).getName(), "Firefox"), m_2.a(((BrowserInfo) obj2).getName(), "Firefox"));
            }
        }), new Comparator() {
            public final int compare(Object obj, Object obj2) {
                return a_2.a(m_2.a(((BrowserInfo) obj).getName(), "Chrome"), m_2.a(((BrowserInfo) obj2).getName(), "Chrome"));
            }
        });
        return sorted;
    }
}

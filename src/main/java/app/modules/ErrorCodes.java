package app.modules;

/**
 * Failures the account privacy server reports by code, carried by ActivationError.ActionError.
 * Code163 keeps the status it was made from; the others are one instance each.
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    public static final class Code163 extends Error {
        private final int status;

        public Code163(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "Code163(" + status + ")";
        }
    }

    public abstract static class Code extends Error {
        private final int code;

        Code(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Code" + code;
        }
    }

    public static final class Code32602 extends Code {
        public static final Code32602 INSTANCE = new Code32602();

        private Code32602() {
            super(32602);
        }
    }

    public static final class Code32603 extends Code {
        public static final Code32603 INSTANCE = new Code32603();

        private Code32603() {
            super(32603);
        }
    }

    public static final class Code39120 extends Code {
        public static final Code39120 INSTANCE = new Code39120();

        private Code39120() {
            super(39120);
        }
    }

    public static final class Code39121 extends Code {
        public static final Code39121 INSTANCE = new Code39121();

        private Code39121() {
            super(39121);
        }
    }

    public static final class Code39122 extends Code {
        public static final Code39122 INSTANCE = new Code39122();

        private Code39122() {
            super(39122);
        }
    }

    public static final class Code39123 extends Code {
        public static final Code39123 INSTANCE = new Code39123();

        private Code39123() {
            super(39123);
        }
    }

    public static final class Code39140 extends Code {
        public static final Code39140 INSTANCE = new Code39140();

        private Code39140() {
            super(39140);
        }
    }

    public static final class Code39151 extends Code {
        public static final Code39151 INSTANCE = new Code39151();

        private Code39151() {
            super(39151);
        }
    }

    public static final class Code39152 extends Code {
        public static final Code39152 INSTANCE = new Code39152();

        private Code39152() {
            super(39152);
        }
    }
}

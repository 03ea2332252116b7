// Stand-in for the platform's logger: writes "{}"-formatted lines to stderr; debug is off.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    /**
     * Always false in this stub, so debug lines are never written; a real logger answers from its
     * configuration.
     */
    public boolean isDebugEnabled() {
        return false;
    }

    public boolean isWarnEnabled() {
        return true;
    }

    public void debug(String format, Object... args) {
        if (isDebugEnabled()) {
            write("DEBUG", format, args);
        }
    }

    public void info(String format, Object... args) {
        write("INFO", format, args);
    }

    public void warn(String format, Object... args) {
        write("WARN", format, args);
    }

    private void write(String level, String format, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int used = 0;
        int at;
        while (used < args.length && (at = format.indexOf("{}", from)) >= 0) {
            text.append(format, from, at).append(args[used++]);
            from = at + 2;
        }
        text.append(format.substring(from));
        System.err.println(level + " " + name + " - " + text);
        if (used < args.length && args[args.length - 1] instanceof Throwable) {
            ((Throwable) args[args.length - 1]).printStackTrace();
        }
    }
}

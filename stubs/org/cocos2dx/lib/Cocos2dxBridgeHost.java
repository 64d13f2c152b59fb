/*
 * Stand-in for: the host side of the Cocos2d-x engine's JavaScript-to-Java reflection bridge, i.e. what the engine
 * does natively when the game's scripts call jsb.reflection.callStaticMethod(className, methodName, signature, ...).
 * No registry serves the engine. Here the game's calls come from a plain list (the start command's, or a test's):
 * one call per line, written as the script writes the call's arguments, with or without the
 * "jsb.reflection.callStaticMethod( ... );" around them:
 *     "com/dranero/xftgx/manager/CocosManager", "showVideoAd", "(Ljava/lang/String;)V", "double gold"
 *     jsb.reflection.callStaticMethod("com/dranero/xftgx/manager/CocosManager", "getToken", "()Ljava/lang/String;");
 *     "com/dranero/xftgx/manager/CocosManager", "jumpToTask", '{"id":3,"type":6}'
 * Arguments are JS literals: "..." or '...' strings (backslash escapes), numbers, true, false, null. The JNI-style
 * signature may be left out; the public static method is then found by name and argument count. Blank lines and lines
 * starting with # or // are skipped. As the engine does, the class (slashes or dots) is loaded, the public static
 * method of that name and signature is found, the arguments are converted to its parameter types (I, F, Z, String;
 * also J, D) and it is invoked, on the caller's thread. Each call is printed as "[callStaticMethod] <call>" and a
 * value it returns as "[callStaticMethod] -> <value>". An exception thrown by the method reaches the caller.
 */
package org.cocos2dx.lib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class Cocos2dxBridgeHost {

    private static final String PREFIX = "jsb.reflection.callStaticMethod";
    private static final Pattern SIGNATURE =
            Pattern.compile("\\((\\[*([ZBCSIJFD]|L[^;()]+;))*\\)(V|\\[*([ZBCSIJFD]|L[^;()]+;))");

    private Cocos2dxBridgeHost() {
    }

    /** One call of the game's scripts into Java. */
    public static final class Call {
        public final String className;
        public final String methodName;
        /** The JNI-style signature, or null when the list left it out. */
        public final String signature;
        public final List<Object> args;

        public Call(String className, String methodName, String signature, List<Object> args) {
            this.className = className;
            this.methodName = methodName;
            this.signature = signature;
            this.args = Collections.unmodifiableList(new ArrayList<>(args));
        }

        /** Runs the call as the engine would; answers the method's value (null for void). */
        public Object invoke() {
            return callStaticMethod(className, methodName, signature, args.toArray());
        }

        @Override
        public String toString() {
            return describe(className, methodName, args.toArray());
        }
    }

    /** The calls of a list, in order. */
    public static List<Call> parse(String text) {
        List<Call> calls = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            String s = line.trim();
            if (s.isEmpty() || s.startsWith("#") || s.startsWith("//")) continue;
            calls.add(parseLine(s));
        }
        return calls;
    }

    public static Call parseLine(String line) {
        String s = line.trim();
        if (s.endsWith(";")) s = s.substring(0, s.length() - 1).trim();
        if (s.startsWith(PREFIX)) {
            s = s.substring(PREFIX.length()).trim();
            if (!s.startsWith("(") || !s.endsWith(")")) throw new IllegalArgumentException("not a call: " + line);
            s = s.substring(1, s.length() - 1);
        }
        List<Object> values = literals(s);
        if (values.size() < 2 || !(values.get(0) instanceof String) || !(values.get(1) instanceof String)) {
            throw new IllegalArgumentException("a call needs a class and a method name: " + line);
        }
        String signature = null;
        int first = 2;
        if (values.size() > 2 && values.get(2) instanceof String && SIGNATURE.matcher((String) values.get(2)).matches()) {
            signature = (String) values.get(2);
            first = 3;
        }
        return new Call((String) values.get(0), (String) values.get(1), signature, values.subList(first, values.size()));
    }

    /** What jsb.reflection.callStaticMethod does in the engine; signature may be null. */
    public static Object callStaticMethod(String className, String methodName, String signature, Object... args) {
        Class<?> type;
        try {
            type = Class.forName(className.replace('/', '.'));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("callStaticMethod: no class " + className, e);
        }
        Method method = signature == null ? byName(type, methodName, args.length) : bySignature(type, methodName, signature);
        Object[] values = convert(method.getParameterTypes(), args);
        System.out.println("[callStaticMethod] " + describe(className, methodName, args));
        Object result;
        try {
            result = method.invoke(null, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("callStaticMethod: " + method + " is not accessible", e);
        }
        if (method.getReturnType() != void.class) {
            System.out.println("[callStaticMethod] -> " + literal(result));
        }
        return result;
    }

    private static Method byName(Class<?> type, String name, int count) {
        Method found = null;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == count) {
                if (found != null) {
                    throw new IllegalArgumentException("callStaticMethod: " + name + " is overloaded; give the signature");
                }
                found = m;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("callStaticMethod: no static " + type.getName() + "." + name
                    + " taking " + count + " argument(s)");
        }
        return found;
    }

    private static Method bySignature(Class<?> type, String name, String signature) {
        int close = signature.indexOf(')');
        List<Class<?>> params = new ArrayList<>();
        int i = 1;
        while (i < close) {
            int end = typeEnd(signature, i);
            params.add(typeOf(signature.substring(i, end)));
            i = end;
        }
        Class<?> returns = typeOf(signature.substring(close + 1));
        try {
            Method m = type.getMethod(name, params.toArray(new Class<?>[0]));
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == returns) return m;
        } catch (NoSuchMethodException ignored) {
        }
        throw new IllegalArgumentException("callStaticMethod: no static " + type.getName() + "." + name + signature);
    }

    private static int typeEnd(String signature, int start) {
        int i = start;
        while (signature.charAt(i) == '[') i++;
        return signature.charAt(i) == 'L' ? signature.indexOf(';', i) + 1 : i + 1;
    }

    private static Class<?> typeOf(String descriptor) {
        switch (descriptor) {
            case "V": return void.class;
            case "Z": return boolean.class;
            case "B": return byte.class;
            case "C": return char.class;
            case "S": return short.class;
            case "I": return int.class;
            case "J": return long.class;
            case "F": return float.class;
            case "D": return double.class;
            default:
                try {
                    String name = descriptor.startsWith("[") ? descriptor.replace('/', '.')
                            : descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("callStaticMethod: unknown type " + descriptor, e);
                }
        }
    }

    private static Object[] convert(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            throw new IllegalArgumentException("callStaticMethod: " + types.length + " argument(s) expected, "
                    + args.length + " given");
        }
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = types[i];
            Object a = args[i];
            if (t == String.class) {
                out[i] = a == null ? null : String.valueOf(a);
            } else if (t == boolean.class && a instanceof Boolean) {
                out[i] = a;
            } else if (a instanceof Number && t == int.class) {
                out[i] = ((Number) a).intValue();
            } else if (a instanceof Number && t == float.class) {
                out[i] = ((Number) a).floatValue();
            } else if (a instanceof Number && t == long.class) {
                out[i] = ((Number) a).longValue();
            } else if (a instanceof Number && t == double.class) {
                out[i] = ((Number) a).doubleValue();
            } else if (!t.isPrimitive() && (a == null || t.isInstance(a))) {
                out[i] = a;
            } else {
                throw new IllegalArgumentException("callStaticMethod: argument " + (i + 1) + " (" + literal(a)
                        + ") does not fit " + t.getSimpleName());
            }
        }
        return out;
    }

    /** The JS literals of an argument list: strings, numbers, true, false, null. */
    static List<Object> literals(String s) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        int n = s.length();
        while (true) {
            while (i < n && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= n) break;
            char c = s.charAt(i);
            if (c == '"' || c == '\'') {
                StringBuilder b = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) throw new IllegalArgumentException("unterminated string in: " + s);
                    char d = s.charAt(i++);
                    if (d == c) break;
                    if (d != '\\') {
                        b.append(d);
                        continue;
                    }
                    if (i >= n) throw new IllegalArgumentException("unterminated string in: " + s);
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'u':
                            b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                            break;
                        default: b.append(e);
                    }
                }
                out.add(b.toString());
            } else {
                int end = s.indexOf(',', i);
                if (end < 0) end = n;
                String word = s.substring(i, end).trim();
                i = end;
                if (word.equals("true") || word.equals("false")) {
                    out.add(Boolean.valueOf(word));
                } else if (word.equals("null")) {
                    out.add(null);
                } else {
                    try {
                        out.add(word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("not a JS literal: " + word);
                    }
                }
            }
            while (i < n && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= n) break;
            if (s.charAt(i) != ',') throw new IllegalArgumentException("expected ',' at " + i + " in: " + s);
            i++;
        }
        return out;
    }

    private static String describe(String className, String methodName, Object[] args) {
        StringBuilder b = new StringBuilder(
                className.substring(Math.max(className.lastIndexOf('/'), className.lastIndexOf('.')) + 1)).append('.')
                .append(methodName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) b.append(", ");
            b.append(literal(args[i]));
        }
        return b.append(')').toString();
    }

    private static String literal(Object value) {
        if (!(value instanceof String)) return String.valueOf(value);
        return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}

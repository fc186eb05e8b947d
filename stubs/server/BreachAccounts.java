// The breach server's part of the server stand-in (CloudServer): the "connect/overflow" JSON-RPC
// API of the connect cloud, which cannot be had here. It keeps, per client token, the e-mails the
// client adds with their state and a validation code it makes for each (readable only by a test's
// own call, CloudServer.codeFor). A leak check answers the breaches that breaches.txt beside it
// lists for each validated e-mail, with their dates in milliseconds since 1970 (the file gives
// seconds) and the leaks the client marked solved; a client may check scanLimit times an hour.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BreachAccounts {
    /** JSON-RPC error codes of the server. */
    static final int INVALID_PARAMS = 32602;
    static final int INVENTORY_FULL = 39120;
    static final int ALREADY_ADDED = 39121;
    static final int UNKNOWN_EMAIL = 39122;
    static final int WRONG_CODE = 39140;
    static final int NOT_AUTHORIZED = 32603;

    private static final int INVENTORY_LIMIT = 5;
    private static final int SCAN_LIMIT = 3;
    private static final long HOUR_MS = 3600_000L;
    private static final SecureRandom random = new SecureRandom();

    /** Client token -> e-mail -> its account. */
    private final Map<String, Map<String, Account>> clients = new HashMap<>();
    /** Client token -> times of its leak checks in the last hour. */
    private final Map<String, List<Long>> checks = new HashMap<>();
    private static Map<String, List<String[]>> breaches;

    private static final class Account {
        boolean validated;
        String code;
        final Set<String> solved = new HashSet<>();
    }

    /** The validation code last made for the e-mail of the client; null when none is pending. */
    synchronized String codeFor(String token, String email) {
        Account account = accounts(token).get(email);
        return account != null && !account.validated ? account.code : null;
    }

    void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = CloudServer.read(exchange);
            answer.put("jsonrpc", "2.0").put("id", request.opt("id"));
            JSONObject params = request.optJSONObject("params");
            JSONObject source = params != null ? params.optJSONObject("connect_source") : null;
            String token = source != null ? source.optString("user_token", null) : null;
            try {
                if (token == null) {
                    throw new RpcError(NOT_AUTHORIZED);
                }
                synchronized (this) {
                    answer.put("result", call(request.optString("method"), params, token));
                }
            } catch (RpcError e) {
                answer.put("error", new JSONObject().put("code", e.code).put("message", e.getMessage()));
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        CloudServer.answer(exchange, 200, answer.toString());
    }

    private JSONObject call(String method, JSONObject params, String token) throws JSONException, RpcError {
        Map<String, Account> accounts = accounts(token);
        String email = params.optString("email", null);
        Account account = email != null ? accounts.get(email) : null;
        JSONObject result = new JSONObject().put("status", 0);
        switch (method) {
            case "add":
                if (email == null || !email.contains("@")) throw new RpcError(INVALID_PARAMS);
                if (account != null) throw new RpcError(ALREADY_ADDED);
                if (accounts.size() >= INVENTORY_LIMIT) throw new RpcError(INVENTORY_FULL);
                account = new Account();
                account.code = newCode();
                accounts.put(email, account);
                return result;
            case "resend_validation":
                if (account == null || account.validated) throw new RpcError(UNKNOWN_EMAIL);
                account.code = newCode();
                return result;
            case "validate":
                if (account == null) throw new RpcError(UNKNOWN_EMAIL);
                if (account.validated || !account.code.equals(params.optString("code"))) throw new RpcError(WRONG_CODE);
                account.validated = true;
                account.code = null;
                return result;
            case "remove":
                if (accounts.remove(email) == null) throw new RpcError(UNKNOWN_EMAIL);
                return result;
            case "discard":
                if (account == null || !account.validated) throw new RpcError(UNKNOWN_EMAIL);
                String leak = params.optString("leak");
                if (params.optInt("undo_solved_leak", 0) == 1) {
                    account.solved.remove(leak);
                } else {
                    account.solved.add(leak);
                }
                return result;
            case "list":
                JSONArray inventory = new JSONArray();
                for (Map.Entry<String, Account> e : accounts.entrySet()) {
                    inventory.put(new JSONObject().put("email", e.getKey()).put("state", e.getValue().validated ? "validated" : "pending"));
                }
                return result.put("inventory", inventory).put("summary", summary(accounts))
                        .put("inventory_limit", INVENTORY_LIMIT).put("scan_limit", SCAN_LIMIT);
            case "check":
                List<Long> times = checks.computeIfAbsent(token, k -> new LinkedList<>());
                long now = System.currentTimeMillis();
                times.removeIf(t -> t <= now - HOUR_MS);
                if (times.size() >= SCAN_LIMIT) {
                    // the oldest check of the hour must expire first
                    return new JSONObject().put("status", 1).put("time", (times.get(0) + HOUR_MS - now) / 1000);
                }
                times.add(now);
                return result.put("summary", summary(accounts));
            default:
                throw new RpcError(INVALID_PARAMS);
        }
    }

    /** The leaks of each validated e-mail, from the breach data. */
    private JSONArray summary(Map<String, Account> accounts) throws JSONException {
        JSONArray summary = new JSONArray();
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (!e.getValue().validated) continue;
            for (String[] breach : breaches().getOrDefault(e.getKey().toLowerCase(), new ArrayList<>())) {
                summary.put(new JSONObject().put("email", e.getKey()).put("leak", breach[0])
                        .put("date", Long.parseLong(breach[1]) * 1000).put("solved", e.getValue().solved.contains(breach[0]) ? 1 : 0));
            }
        }
        return summary;
    }

    private Map<String, Account> accounts(String token) {
        return clients.computeIfAbsent(token, k -> new LinkedHashMap<>());
    }

    private static String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private static synchronized Map<String, List<String[]>> breaches() {
        if (breaches == null) {
            breaches = new HashMap<>();
            InputStream in = BreachAccounts.class.getResourceAsStream("breaches.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] f = line.split("\\|");
                        if (line.startsWith("#") || f.length != 3) continue;
                        breaches.computeIfAbsent(f[0].trim().toLowerCase(), k -> new ArrayList<>()).add(new String[]{f[1].trim(), f[2].trim()});
                    }
                } catch (IOException ignored) {
                    // no breach data: every check is clean
                }
            }
        }
        return breaches;
    }

    private static final class RpcError extends Exception {
        final int code;

        RpcError(int code) {
            super("error " + code);
            this.code = code;
        }
    }
}

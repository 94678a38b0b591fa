// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (mobile-ffmpeg is served by no registry):
// each execution runs Debian's ffmpeg in a process. A command string is split as mobile-ffmpeg splits it;
// asynchronous results reach their callback on the main thread; 0 is success, 255 a cancelled execution,
// any other code is ffmpeg's own.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    static final String TAG = "mobile-ffmpeg";
    /** Id of the synchronous executions. */
    public static final long DEFAULT_EXECUTION_ID = 0;

    private static final AtomicLong executionIdCounter = new AtomicLong(3000);
    private static final Map<Long, Execution> executions = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mobile-ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Execution {
        final long id;
        Process process;
        boolean cancelled;

        Execution(long id) {
            this.id = id;
        }

        synchronized void cancel() {
            cancelled = true;
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** Runs the command on the calling thread; returns its return code. */
    public static int execute(String command) {
        return execute(parseArguments(command));
    }

    public static int execute(String[] arguments) {
        // kept under a key of its own (cancel() reaches it); it reports the default id
        long key = -executionIdCounter.incrementAndGet();
        Execution execution = new Execution(DEFAULT_EXECUTION_ID);
        executions.put(key, execution);
        try {
            return run(execution, arguments);
        } finally {
            executions.remove(key);
        }
    }

    /** Starts the command on a background thread; returns its execution id. */
    public static long executeAsync(String command, ExecuteCallback executeCallback) {
        return executeAsync(parseArguments(command), executeCallback);
    }

    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIdCounter.incrementAndGet();
        final Execution execution = new Execution(executionId);
        executions.put(executionId, execution);
        executor.execute(() -> {
            int returnCode;
            try {
                returnCode = run(execution, arguments);
            } finally {
                executions.remove(executionId);
            }
            final int rc = returnCode;
            if (executeCallback != null) {
                new Handler(Looper.getMainLooper()).post(() -> executeCallback.apply(executionId, rc));
            }
        });
        return executionId;
    }

    /** Cancels every running execution. */
    public static void cancel() {
        for (Execution execution : executions.values()) {
            execution.cancel();
        }
    }

    public static void cancel(long executionId) {
        Execution execution = executions.get(executionId);
        if (execution != null) {
            execution.cancel();
        }
    }

    /**
     * Splits a command the way mobile-ffmpeg does: at spaces outside quotes; single and double quotes
     * group (the other kind stays literal inside them) and are dropped; a quote after a backslash is kept.
     */
    public static String[] parseArguments(String command) {
        List<String> argumentList = new ArrayList<>();
        StringBuilder currentArgument = new StringBuilder();
        boolean singleQuoteStarted = false;
        boolean doubleQuoteStarted = false;
        for (int i = 0; i < command.length(); i++) {
            Character previousChar = i > 0 ? command.charAt(i - 1) : null;
            char currentChar = command.charAt(i);
            if (currentChar == ' ') {
                if (singleQuoteStarted || doubleQuoteStarted) {
                    currentArgument.append(currentChar);
                } else if (currentArgument.length() > 0) {
                    argumentList.add(currentArgument.toString());
                    currentArgument = new StringBuilder();
                }
            } else if (currentChar == '\'' && (previousChar == null || previousChar != '\\')) {
                if (singleQuoteStarted) {
                    singleQuoteStarted = false;
                } else if (doubleQuoteStarted) {
                    currentArgument.append(currentChar);
                } else {
                    singleQuoteStarted = true;
                }
            } else if (currentChar == '"' && (previousChar == null || previousChar != '\\')) {
                if (doubleQuoteStarted) {
                    doubleQuoteStarted = false;
                } else if (singleQuoteStarted) {
                    currentArgument.append(currentChar);
                } else {
                    doubleQuoteStarted = true;
                }
            } else {
                currentArgument.append(currentChar);
            }
        }
        if (currentArgument.length() > 0) {
            argumentList.add(currentArgument.toString());
        }
        return argumentList.toArray(new String[0]);
    }

    private static int run(Execution execution, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // mobile-ffmpeg never prompts: an existing output without -y ends the run with code 1
        command.add("-nostdin");
        command.add("-hide_banner");
        // progress lines even where the command asks for -loglevel quiet (mobile-ffmpeg's statistics never stop)
        command.add("-stats");
        command.add("-loglevel");
        command.add(Config.logLevelOption());
        for (String argument : arguments) {
            command.add(argument);
        }
        Process process;
        synchronized (execution) {
            if (execution.cancelled) {
                return Config.RETURN_CODE_CANCEL;
            }
            try {
                process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                Log.e(TAG, "ffmpeg could not be started", e);
                return 1;
            }
            execution.process = process;
        }
        readOutput(execution.id, process);
        int returnCode;
        try {
            returnCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            returnCode = Config.RETURN_CODE_CANCEL;
        }
        synchronized (execution) {
            if (execution.cancelled) {
                returnCode = Config.RETURN_CODE_CANCEL;
            }
        }
        return returnCode;
    }

    /** Logs ffmpeg's output and turns its progress lines (ended by '\r') into statistics. */
    private static void readOutput(long executionId, Process process) {
        try (Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() > 0) {
                    Statistics statistics = parseStatistics(executionId, line.toString());
                    if (statistics != null) {
                        Config.statistics(statistics);
                    } else {
                        Log.d(TAG, line.toString());
                    }
                    line.setLength(0);
                }
            }
        } catch (IOException ignored) {
            // the process was destroyed
        }
    }

    private static final Pattern TIME = Pattern.compile("time=\\s*(-?[0-9:.]+)");

    /** A progress line ("frame= .. size= .. time=00:00:01.50 bitrate= .. speed= .."), or null. */
    static Statistics parseStatistics(long executionId, String line) {
        Matcher m = TIME.matcher(line);
        if (!(line.contains("size=") || line.contains("frame=")) || !m.find()) {
            return null;
        }
        return new Statistics(executionId, parseTime(m.group(1)));
    }

    /** "hh:mm:ss.cc" (negative while nothing is written) to milliseconds. */
    private static int parseTime(String value) {
        String[] parts = value.split(":");
        if (value.startsWith("-") || parts.length != 3) {
            return 0;
        }
        try {
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

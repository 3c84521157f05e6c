/*
 * Maven goal, bound by default to generate-sources, that records build identity in a
 * properties-style file. It runs two git commands to get the current branch and commit, takes the
 * local time, and writes four key=value lines prefixed with projectName to
 * <projectName>_version.info under outputDir. When module is "true" and a path named projectName
 * exists, git runs inside that directory. Any failure is rethrown as a MojoExecutionException.
 */
package com.dravetor.plugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.codehaus.plexus.util.cli.CommandLineUtils;
import org.codehaus.plexus.util.cli.Commandline;

@Mojo(name = "version", defaultPhase = LifecyclePhase.GENERATE_SOURCES)
public class VersionMojo extends AbstractMojo {

    private static final String SLASH = "/";
    private static final String DOT = ".";
    private static final String EQUAL = "=";

    private static final String GIT_BRANCH_CMD = "git rev-parse --abbrev-ref HEAD";
    private static final String GIT_COMMIT_CMD = "git rev-parse HEAD";

    /**
     * Formats local time in the JVM default time zone as year-month-day hour:minute:second.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Parameter(required = true)
    private String projectName;
    @Parameter(required = true)
    private String version;
    @Parameter(required = true)
    private File outputDir;
    @Parameter(defaultValue = "false")
    private String module;

    @Override
    public void execute() throws MojoExecutionException {
        try {
            // Boolean.parseBoolean treats anything but "true" (ignoring case) as false. The
            // existence check resolves projectName against the JVM working directory.
            boolean isModule = Boolean.parseBoolean(module) && new File(projectName).exists();
            String branch = executeCommand(GIT_BRANCH_CMD, isModule);
            String commit = executeCommand(GIT_COMMIT_CMD, isModule);
            String date = sdf.format(new Date());

            // mkdirs returning false means the directory could not be made; the thrown exception
            // is wrapped by the catch below.
            if (!outputDir.exists()) {
                boolean successful = outputDir.mkdirs();
                if (!successful) {
                    throw new RuntimeException("failed to create dir " + outputDir.getAbsolutePath());
                }
            }
            File file = getOutputFile();

            // FileWriter truncates any existing file and uses the platform default charset.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
                writeEquation(bw, "version", version);
                writeEquation(bw, "branch", branch);
                writeEquation(bw, "commit", commit);
                writeEquation(bw, "date", date);
            }
        } catch (Exception e) {
            throw new MojoExecutionException(
                    "caught exception when building version for " + projectName, e);
        }
    }

    private String executeCommand(String command, boolean isModule) throws Exception {
        CommandLineUtils.StringStreamConsumer stdout = new CommandLineUtils.StringStreamConsumer();
        CommandLineUtils.StringStreamConsumer stderr = new CommandLineUtils.StringStreamConsumer();
        Commandline cl = new Commandline(command);
        if (isModule) {
            cl.setWorkingDirectory(new File(projectName));
        }
        int code = CommandLineUtils.executeCommandLine(cl, stdout, stderr);
        // A non-zero exit, for example running outside a git repository, aborts the build with
        // git's stderr text.
        if (code != 0) {
            throw new RuntimeException("failed to execute " + cl.toString() + " for " + projectName
                    + " with message " + stderr.getOutput());
        }
        // Trimming drops git's trailing newline so each value stays on one line.
        String result = stdout.getOutput().trim();
        String err = stderr.getOutput().trim();
        System.out.println(
                String.format("command {%s} result is {%s} and err is {%s}", cl.toString(), result, err));
        return result;
    }

    private File getOutputFile() {
        String dirName = outputDir.getAbsolutePath();
        // For example, outputDir /tmp/out with projectName core resolves to
        // /tmp/out/core_version.info.
        if (!dirName.endsWith(SLASH)) {
            dirName = dirName + SLASH;
        }
        return new File(dirName + projectName + "_version.info");
    }

    private void writeEquation(BufferedWriter bw, String key, String value) throws Exception {
        // For example, projectName core and key commit yield a line like core.commit=<hash>.
        StringBuilder sb = new StringBuilder(projectName).append(DOT).append(key).append(EQUAL)
                .append(value);
        bw.write(sb.toString());
        bw.newLine();
    }

}

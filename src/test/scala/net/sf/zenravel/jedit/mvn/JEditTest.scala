/*
 * Builds a throwaway home holding the plug-in jars and a parent and module Maven project, runs
 * jEdit once on it in a separate JVM, and loads the properties file that run leaves. The lazy
 * results block does all of this on first access, so every test shares one run and may execute in
 * any order.
 */
package net.sf.zenravel.jedit.mvn

import java.io.{File, FileInputStream}
import java.nio.file.Files
import java.util.Properties
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.Assert._

/**
 * Starts Debian's jEdit on a settings folder of its own, whose jars folder is the one the build
 * lays out, with jobs.bsh: the jobs as jEdit joins them. The tests read what the script wrote down.
 */
object JEditTest {
  /**
   * Created when the object initialises; the child JVM gets it as user.home, so jedit.log and
   * results.properties land here too.
   */
  val home = Files.createTempDirectory("jedit").toFile

  /**
   * Lazy, so the jEdit run starts on the first result call, whichever test makes it.
   */
  lazy val results = {
    val jars = new File(home, ".jedit/jars")
    jars.mkdirs()
    for (jar <- new File(System.getProperty("jars")).listFiles) Files.copy(jar.toPath, new File(jars, jar.getName).toPath)
    new File(home, "proj/module/src").mkdirs()
    val pom = "<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>p</artifactId><version>1</version></project>"
    for (dir <- Seq("proj", "proj/module")) Files.write(new File(home, dir + "/pom.xml").toPath, pom.getBytes)
    Files.write(new File(home, "proj/module/src/A.txt").toPath, "a".getBytes)
    val jedit = new ProcessBuilder("java", "-Duser.home=" + home, "-jar", "/usr/share/jedit/jedit.jar", "-nosplash",
      "-noserver", "-run=" + new File(getClass.getResource("/jobs.bsh").toURI)).redirectErrorStream(true)
      .redirectOutput(new File(home, "jedit.log")).start()
    // After three minutes the process is killed but reading continues, so a missing results file
    // then fails as FileNotFoundException.
    if (!jedit.waitFor(3, TimeUnit.MINUTES)) jedit.destroyForcibly()
    val r = new Properties
    r.load(new FileInputStream(new File(home, "results.properties")))
    // A failure key means the run recorded an error; asserting it absent shows that text instead
    // of later key mismatches.
    assertNull(r.getProperty("failure"))
    r
  }
  def result(key: String) = results.getProperty(key)
}

class JEditTest {
  import JEditTest._

  @Test def pluginLoadsWithItsMenuAndStopUnregistersItsErrorSource(): Unit = {
    assertEquals("true", result("loaded"))
    assertEquals("Run Maven Command...;New Project from Archetype...;Open Project pom.xml;Open User Settings;Greeting;", result("menu"))
    assertEquals("1 0", result("stop.unregistered"))
  }

  @Test def runsMavenInTheConsoleTwice(): Unit = {
    // The limit -1 keeps trailing empty pieces, so pieces minus one counts every match: "a>x>"
    // split on ">" gives three pieces, hence two. The text is a regex.
    def count(text: String) = result("console").split(text, -1).length - 1
    assertEquals(2, count("> do validate -o\n> on " + home + "/proj/module\n"))
    assertEquals(2, count("> do validate"))
    assertEquals(2, count("BUILD SUCCESSFUL"))
    assertEquals("true true false ", result("run.waitFor"))
    assertEquals("Macro Message: java.io.FileNotFoundException: no 'pom.xml' found in the parent directory hierarchy",
      result("run.nopom"))
  }

  @Test def createsProjectsFromArchetypes(): Unit = {
    // The third placeholder sits last, so formatting it with "" leaves "1.0 " followed by the
    // newline.
    val cmd = "> do archetype:create -DgroupId=%s -DartifactId=%s -DarchetypeGroupId=org.apache.maven.archetypes  " +
      "-DarchetypeArtifactId=maven-archetype-quickstart -DarchetypeVersion=1.0 %s\n> on " + home + "\n"
    assertTrue(result("console").contains(cmd.format("g1", "a1", "-DremoteRepositories=http://127.0.0.1:9/repo")))
    assertTrue(result("console").contains(cmd.format("g2", "a2", "")))
  }

  @Test def opensUserSettingsCreatingThemFromTheDefault(): Unit = {
    assertEquals("Maven User Settings: ~/.m2/settings.xml does not exist. Create it from the default settings?",
      result("settings.question"))
    assertEquals(io.Source.fromInputStream(getClass.getResourceAsStream("/mvn-settings-default.xml")).mkString, result("settings.created"))
    assertEquals("true", result("settings.opened"))
    assertEquals("true", result("settings.reopened"))
  }

  @Test def opensTheModulesPom(): Unit = assertEquals(home + "/proj/module/pom.xml", result("pom"))

  @Test def optionPaneShowsAndSavesWhatMvnReads(): Unit = {
    assertEquals("true -e", result("options.shown"))
    assertEquals("false -o", result("options.saved"))
  }

  @Test def greetingShowsAndOkClosesIt(): Unit = {
    assertEquals("true Hello World", result("hello.shown"))
    assertEquals("true", result("hello.closed"))
  }
}

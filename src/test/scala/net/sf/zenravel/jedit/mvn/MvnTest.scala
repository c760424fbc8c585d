/*
 * Runs the plug-in's console stream, archetype check and Maven shell in-process against a Console
 * with no view. One test feeds text through PrintStream2ConsoleOutput into a recording Output and
 * checks both the coloured lines and the shared Mvn.errorSource; another blocks a run inside
 * commandDone with latches so stop arrives mid-run.
 */
package net.sf.zenravel.jedit.mvn

import java.awt.Color
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import org.junit.Test
import org.junit.Assert._
import scala.collection.mutable.ListBuffer
import console.{Console, Output}
import errorlist.{Error, ErrorSource}

class Lines extends Output {
  val lines = ListBuffer[(Color, String)]()
  def print(color: Color, msg: String) = lines += ((color, msg))
  def commandDone() = {}
}

class MvnTest {
  val console = new Console(null)

  @Test def consoleOutputJoinsPrintsIntoLinesAndParsesOnlyWarningsAndErrors(): Unit = {
    // The error source is shared state, so it is emptied before counting what this parse adds.
    Mvn.errorSource.clear()
    val out = new Lines
    val stream = new PrintStream2ConsoleOutput(out, System.out, console)
    // "[WARN" is left pending without a newline; the next println completes it, so one "[WARNING]
    // ..." line is expected, not two fragments.
    stream.print("[INFO] a\n[WARN")
    stream.println("ING] /p/A.java:3: old")
    stream.println("[ERROR] /p/B.java:[5,2] bad")
    stream.println("/p/C.java:7: plain")
    stream.println("[DEBUG] d")
    assertEquals(List(console.getInfoColor -> "[INFO] a", console.getWarningColor -> "[WARNING] /p/A.java:3: old",
      console.getErrorColor -> "[ERROR] /p/B.java:[5,2] bad", console.getPlainColor -> "/p/C.java:7: plain",
      console.getInfoColor -> "[DEBUG] d"), out.lines.toList)
    // Only the prefixed lines become errors, and line numbers drop by one: A.java:3 gives 2 and
    // B.java:[5,2] gives 4.
    assertEquals(List(Error(ErrorSource.WARNING, "/p/A.java", 2, "old"), Error(ErrorSource.ERROR, "/p/B.java", 4, "bad")),
      Mvn.errorSource.errors.toList)
  }

  @Test(expected = classOf[IllegalArgumentException]) def archetypeNeedsThreeParts(): Unit =
    Mvn.newProjectFromArchetype("org.apache.maven.archetypes:maven-archetype-quickstart", "g", "a", new File("."))

  @Test(timeout = 60000) def shellWaitsForTheLastRunAndStopsARunningServer(): Unit = {
    val userHome = System.getProperty("user.home")
    System.setProperty("user.home", Files.createTempDirectory("home").toString) // no maven-core.jar: each run fails
    try {
      val shell = new MvnShell
      shell.workingDir = new File(".")
      // inRun opens when the first run reaches commandDone; release holds it there until stop has
      // been called.
      val inRun, release = new CountDownLatch(1)
      val blocked = new Lines { override def commandDone() = { inRun.countDown(); release.await() } }
      shell.execute(console, null, blocked, blocked, "validate")
      inRun.await()
      shell.stop(console)
      release.countDown()
      val out = new Lines
      shell.execute(console, null, out, out, "validate")
      assertFalse(shell.waitFor(console))
      assertEquals(List("> do validate", "> on " + new File(".").getAbsolutePath), out.lines.map(_._2).take(2).toList)
      assertEquals(console.getErrorColor -> "java.lang.ClassNotFoundException: org.apache.maven.cli.MavenCli", out.lines(3))
    } finally System.setProperty("user.home", userHome)
  }
}

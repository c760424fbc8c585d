package net.sf.zenravel.jedit.mvn

import java.io.File
import scala.actors.Actor
import console._
import org.codehaus.classworlds._
import java.net.URL

class MvnServer extends Actor {
  val launcher = new Launcher
  
  var isRunning = false
  var lastRun = true
  // Set by the shell's stop: the server ends when its run is over, and leaves what is queued.
  @volatile var stopAfterRun = false

  /**
   * Runs one Maven invocation inside this JVM. System.out goes to the console while it runs and is
   * restored in finally, even when launch throws.
   */
  def exec(args: String, dir : File, err: Output, out: Output, console:Console) = {
      isRunning = true

      var errOld = System.err
      var outOld = System.out

      try {
        Mvn.errorSource.clear()
        // user.dir is a process-wide property. It points at the command's directory so Maven
        // starts from there, and the output's parser resolves paths against it.
        System.setProperty("user.dir", dir.getCanonicalPath())
        System.setOut(new PrintStream2ConsoleOutput(out, System.out, console))
        // Arguments are split on every space, so a quoted argument that contains spaces is not
        // kept together.
        launcher.launch(args.split(' ').filter(_.nonEmpty))
        // lastRun records whether the last launch finished without an exception and with exit code 0.
        lastRun = launcher.getExitCode == 0
      } catch {
        case e: Exception => {
            err.print(console.getErrorColor(), e.toString)
            lastRun = false
          }
      } finally {
        // restore err and out
        System.setErr(errOld)
        System.setOut(outOld)
        out.commandDone()
        System.gc()
        isRunning = false
      }
  }

  /**
   * receive handles one message at a time, in arrival order, so two runs never overlap.
   */
  def act() = {
    while (!stopAfterRun) {
      receive {
        case MvnCmd(args, dir, err, out, console) =>
          // Maven disposes the "plexus.core" realm after a build, so each run gets a new world.
          initMvnLauncher()
          exec(args, dir, err, out, console)
        // Answered once the commands sent before it have run.
        case 'lastRun => reply(lastRun)
      }
    }
  }

  /**
   * Define a new class world from where to launch mvn, with ~/.jedit/jars/maven-core.jar on its "plexus.core" realm.
   */
  def initMvnLauncher() = {
    val classWorld = new ClassWorld();
    val plexusCoreRealm = classWorld.newRealm( "plexus.core" );

    val mavenJar = new URL("file://" + System.getProperty("user.home") + "/.jedit/jars/" + "maven-core.jar")
    plexusCoreRealm.addConstituent( mavenJar );
 
    launcher.setWorld(classWorld);
    
    // set Maven2 main class 
    launcher.setAppMain("org.apache.maven.cli.MavenCli", "plexus.core")
    
    isRunning = false
    lastRun = true
  }
}

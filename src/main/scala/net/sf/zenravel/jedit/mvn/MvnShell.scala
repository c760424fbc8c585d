/*
 * Console shell that sends each typed command to a background MvnServer actor, which runs the
 * commands one at a time in workingDir. waitFor blocks until the earlier commands finish and
 * returns the last result. stop hands later commands to a fresh server.
 */
package net.sf.zenravel.jedit.mvn

import java.util._
import console._
import java.io.File

class MvnShell extends Shell("Maven2") {
  /** Maven launcher */
  private var mvnServer: MvnServer = new MvnServer
  mvnServer.start()
  
  /**
   * Must be set before execute, which dereferences it.
   */
  var workingDir : File = null
  
  override def waitFor(console: Console) = (mvnServer !? 'lastRun).asInstanceOf[Boolean]
  
  // The running server ends once its run is over; a new one takes the next commands.
  override def stop(console: Console) = {
    // An idle server is left alone.
    if(mvnServer.isRunning) {
      mvnServer.stopAfterRun = true
      mvnServer = new MvnServer
      mvnServer.start()
    }
  }
  
  override def printInfoMessage(output: Output) = {
  }
  
  override def execute(console: Console, input: String, output: Output, error: Output, cmd: String) = {
    println("sending MvnCmd :" + cmd)
    output.print(null, "> do " + cmd)
    output.print(null, "> on " + workingDir.getAbsolutePath())
    output.print(null, "> at " + new Date())
       // The send returns at once, and output serves as both the error stream and the normal
       // stream.
       mvnServer ! MvnCmd(cmd, workingDir, output, output, console)
    println("sent MvnCmd")
  }
 
}

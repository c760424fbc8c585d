/*
 * Runs Maven goals in jEdit's Console dockable through one shared MvnShell, and finds a project
 * root by climbing from a buffer's path to the nearest directory that holds pom.xml. executeCmd is
 * the common path: it may append the configured default options, may save all buffers, sets the
 * shell's working directory, then passes the command to the console that JEditHelper.findConsole
 * finds or creates. Archetype creation builds its own command and runs it in the chosen parent
 * directory without default options. Settings and pom navigation open files in the active view.
 */
package net.sf.zenravel.jedit.mvn

import java.io.{File, FileNotFoundException, FileOutputStream}

import javax.swing.JOptionPane

import org.gjt.sp.jedit._
import org.gjt.sp.util._

import console._

/**
 * Utilities for Mvn tasks
 */
object Mvn {

  lazy val errorSource = MvnPlugin.errorSource
  lazy val shell = new MvnShell

  def newProjectFromArchetype(archetypeFQN: String, groupId: String, artifactId: String, parentDir: File)  = {
    // The limit of three keeps a space-separated repository after the version in the last part,
    // e.g. "g:a:1.0 repoUrl" gives "g", "a", "1.0 repoUrl".
    var archetype = archetypeFQN.split(":", 3)
    if(archetype.length!=3) throw new IllegalArgumentException("archtype must be '<archetypeGroupId>:<archetypeArtifactId>:<archetypeVersion> <repositoryUrl>' <repositoryUrl> is optionnal")
    archetype = archetype map {_.trim}

    val sepPos = archetype(2).indexOf(" ") //if a repository url is added
    var repositoryOption = ""
    // After trimming, a space means extra text follows the version: the version is cut before it
    // and the rest becomes -DremoteRepositories=…; otherwise the option stays empty.
    if(sepPos>0) {
      repositoryOption = archetype(2).substring(sepPos).trim
      archetype(2) = archetype(2).substring(0,sepPos)
      if (repositoryOption.length()>0) {
        repositoryOption = "-DremoteRepositories=" + repositoryOption
      }
    }

    val cmd = "archetype:create -DgroupId=%s -DartifactId=%s -DarchetypeGroupId=%s  -DarchetypeArtifactId=%s -DarchetypeVersion=%s %s"

    executeCmd(parentDir, String.format(cmd, groupId, artifactId, archetype(0), archetype(1), archetype(2), repositoryOption), false)
  }

  def executeCmd(workingDir: File, cmd: String, addDefaultOptions: Boolean) : Unit = {
    var cmdFull = cmd
    if(addDefaultOptions) cmdFull += " " + jEdit.getProperty(MvnPlugin.OPTION_mvnDefaultOptions)
    if (jEdit.getBooleanProperty(MvnPlugin.OPTION_saveAllBeforeRunning)) {
      jEdit.saveAllBuffers(jEdit.getActiveView(), false)
    }
    // The same MvnShell instance serves every command, so its directory must be set before each
    // run.
    shell workingDir = workingDir
    JEditHelper.findConsole run(shell, cmdFull)
  }
  /**
   * Throws FileNotFoundException when no directory above the buffer holds pom.xml.
   */
  def executeCmd(bufferPath: String, cmd: String) : Unit = executeCmd(findProjectHome(bufferPath), cmd, true)

  def goToSettings = {
    val settingsFile = new File(System getProperty "user.home", ".m2/settings.xml")

    if (!settingsFile.exists) {
      val toCreate = GUIUtilities.confirm(jEdit.getActiveView(), "mvn.msg.createUserSettings", null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
      if(toCreate == JOptionPane.YES_OPTION) {
        settingsFile.getParentFile.mkdirs //create .m2 if not exists

        val in = MvnPlugin.getClass.getResourceAsStream("/mvn-settings-default.xml")
        val out = new FileOutputStream(settingsFile)
        try {
          IOUtilities.copyStream(null, in, out, false)
        } finally {
          IOUtilities.closeQuietly(in)
          IOUtilities.closeQuietly(out)
        }

        JEditHelper.openFileInBuffers(settingsFile)
      }
    } else JEditHelper.openFileInBuffers(settingsFile)
  }
  def goToPom = JEditHelper.openFileInBuffers(new File(findProjectHome, "pom.xml"))

  @throws(classOf[FileNotFoundException])
  def findProjectHome(bufferPath: String): File = {
    var dir = new File(bufferPath).getParentFile
    while ((dir!=null) && (!new File(dir, "pom.xml").exists)) {
      dir = dir.getParentFile
    }
    if(dir!=null) dir else throw new FileNotFoundException("no 'pom.xml' found in the parent directory hierarchy")
  }
  @throws(classOf[FileNotFoundException])
  def findProjectHome: File = findProjectHome(jEdit.getActiveView.getBuffer.getPath)
  
  object JEditHelper{
    def openFileInBuffers(file: File): Unit = {
      jEdit.openFile(jEdit.getActiveView, file.getAbsolutePath)
    }

    def findConsole(): Console = {
      val view = jEdit.getActiveView
      val dockableWindowManager = view.getDockableWindowManager
      val sConsole = "console"
      // getDockable gives null until the console window exists, so it is added and fetched again.
      var console = dockableWindowManager.getDockable(sConsole).asInstanceOf[Console]
      if (console == null) {
        dockableWindowManager.addDockableWindow(sConsole)
        console = dockableWindowManager.getDockable(sConsole).asInstanceOf[Console]
      }
      // Installs the shared shell so the console runs these commands through it.
      console.setShell(shell)
      view.getDockableWindowManager.showDockableWindow(sConsole)
      console
    }
  }
}

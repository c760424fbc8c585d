/*
 * Stand-in for jEdit's Console plug-in, which no package registry serves: only the members that
 * the Maven plug-in calls, written from its callers. Console is the dockable named "console"
 * (see stubs/dockables.xml); it shows each printed line in the colour it is given.
 */
package console

import java.awt.{Color, Dimension}
import java.io.File
import javax.swing.{JScrollPane, JTextPane}
import javax.swing.text.{SimpleAttributeSet, StyleConstants}
import org.gjt.sp.jedit.View
import errorlist.{DefaultErrorSource, ErrorSource}

trait Output {
  def print(color: Color, msg: String): Unit
  def commandDone(): Unit
}

abstract class Shell(name: String) {
  def printInfoMessage(output: Output): Unit
  def execute(console: Console, input: String, output: Output, error: Output, command: String): Unit
  def stop(console: Console): Unit
  def waitFor(console: Console): Boolean
}

class Console(view: View) extends JScrollPane {
  private val text = new JTextPane
  text.setEditable(false)
  setViewportView(text)
  setPreferredSize(new Dimension(640, 320))
  private var shell: Shell = null

  def getView() = view
  def getPlainColor() = Color.black
  def getInfoColor() = Color.blue
  def getWarningColor() = Color.orange.darker
  def getErrorColor() = Color.red

  def setShell(shell: Shell) = this.shell = shell

  def run(shell: Shell, command: String) = shell.execute(this, null, output, output, command)

  val output = new Output {
    def print(color: Color, msg: String) = {
      val style = new SimpleAttributeSet
      StyleConstants.setForeground(style, if (color == null) getPlainColor else color)
      val doc = text.getStyledDocument
      doc.insertString(doc.getLength, msg + "\n", style)
    }
    def commandDone() = {}
  }
}

/**
 * Turns a line naming a file and a line number into an error of its error source:
 * "FILE:LINE: message" or Maven's "FILE:[LINE,COLUMN] message", after an optional [ERROR] or
 * [WARNING]. A relative file is taken from the directory given to setDirectory.
 */
class CommandOutputParser(view: View, errorSource: DefaultErrorSource, defaultColor: Color) {
  private val Line = """(?:\[(ERROR|WARNING)\]\s*)?(.+?):(?:\[(\d+),\d+\]|(\d+):)\s*(.*)""".r
  private var directory = "."

  def setDirectory(dir: String) = directory = dir

  def processLine(line: String) = line match {
    case Line(level, file, mavenLine, plainLine, message) =>
      val path = if (new File(file).isAbsolute) file else new File(directory, file).getPath
      val errorType = if (level == "WARNING") ErrorSource.WARNING else ErrorSource.ERROR
      errorSource.addError(errorType, path, Option(mavenLine).getOrElse(plainLine).toInt - 1, message)
    case _ =>
  }
}

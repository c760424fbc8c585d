/*
 * Splits text written to this PrintStream into lines and shows each on a console Output, coloured
 * by its log-level prefix. Partial lines wait in a cache until a newline arrives or flush runs.
 * Warning and error lines also go to a CommandOutputParser bound to the console's error source.
 */
package net.sf.zenravel.jedit.mvn

import java.awt.Color
import java.io.PrintStream
import console.{Console,Output}
import console.CommandOutputParser

class PrintStream2ConsoleOutput(output: Output, stream: PrintStream, console: Console)
 extends PrintStream(stream, true) {

  val outputParser = new CommandOutputParser(console.getView(), Mvn.errorSource, console.getErrorColor())
  outputParser.setDirectory(System.getProperty("user.dir"))

  /**
   * Holds text after the last newline until a later print completes the line.
   */
  val cache = new StringBuilder()

  def parseLine(line: String) = {
    if (line != null) {
      var txt: String = line
      // A cached fragment is joined to this line, so cache "ab" plus line "c" gives "abc", and the
      // cache is then emptied.
      if (cache.length > 0) {
	cache.append(line)
        txt = cache.toString
	cache.setLength(0)
      }
      if (Thread.currentThread().getName().startsWith("AWT")) {
	// on AWT threads the text goes straight to the underlying stream
	stream.println(txt)
      } else {
	if (console != null) {
          var color: Color = console.getPlainColor()
	  // Only warnings and errors reach the parser; INFO and DEBUG only pick a colour, and other
	  // lines stay plain.
	  if (txt.startsWith("[INFO]")) {
            color = console.getInfoColor()
	  } else if (txt.startsWith("[WARNING]")) {
            color = console.getWarningColor()
	    outputParser.processLine(txt)
	  } else if (txt.startsWith("[ERROR]")) {
            color = console.getErrorColor()
	    outputParser.processLine(txt)
	  } else if (txt.startsWith("[DEBUG]")) {
            color = console.getInfoColor()
	  } 
	  output.print(color, txt)
	} else {
	  // Without a console, every line goes to the parser and prints uncoloured.
	  outputParser.processLine(txt)
	  output.print(null, txt)
	}
      }
    }
  }

  override def print(msg: String): Unit = {
    var txt: String = msg
    while (true) {
      // For example, print("a\nb") sends "a" to parseLine and caches "b".
      var pos = txt.indexOf("\n")
      if (pos < 0) {
	cache.append(txt)
	return
      }
      parseLine(txt.substring(0, pos))
      if (pos + 1 == txt.length) {
	return
      }
      txt = txt.substring(pos + 1)
    }
  }

  override def flush() = {
    // Printing a newline pushes the cached partial line through parseLine.
    if (cache.length > 0) print("\n")
    super.flush()
  }

  override def println(msg: Array[Char]) =
    println(String.valueOf(msg))
  override def println(msg: String) = {
    print(msg)
    print("\n")
  }
}

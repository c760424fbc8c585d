/*
 * Shows a non-modal jEdit dialog with no owner frame holding one label, logging each step to
 * standard output and disposing it on OK or cancel.
 */
package net.sf.zenravel.jedit.mvn

import org.gjt.sp.jedit.gui.EnhancedDialog
import javax.swing.JLabel

object HelloWorld extends EnhancedDialog(null: java.awt.Frame, "Greeting", false){

  def cancel = {
    println("Cancel")
    dispose
  }
  def ok = {
    println("OK")
    dispose
  }

  def showMe = {
    println("begin showMe")
    add(new JLabel("Hello World"))
    // Sizes the window to fit the label before it becomes visible.
    pack
    setVisible(true)
    println("end showMe")
  }

}

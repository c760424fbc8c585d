/*
 * Builds the plugin's options page in jEdit and writes it back to jEdit properties. _init creates
 * a checkbox and a text field seeded from the stored values of the two MvnPlugin option keys, plus
 * a fixed help label listing Maven flags. _save later copies the widgets' current state into the
 * same keys. The widget fields stay null until _init has run, so _save depends on jEdit calling
 * _init first.
 */
package net.sf.zenravel.jedit.mvn

import org.gjt.sp.jedit.AbstractOptionPane
import org.gjt.sp.jedit.jEdit
import javax.swing._

class MvnOptionPane extends AbstractOptionPane(MvnPlugin.NAME) {

	private var saveAllBeforeRunning_ : JCheckBox = null
  private var options_ : JTextField = null
  
  
  override def _save() = {
    
    jEdit.setProperty(MvnPlugin.OPTION_mvnDefaultOptions, options_.getText())
		jEdit.setBooleanProperty(MvnPlugin.OPTION_saveAllBeforeRunning, saveAllBeforeRunning_.isSelected())
  }

  override def _init() = {
    
    // The label text comes from the option key with ".label" appended, and the box starts checked
    // when the stored boolean is true.
    saveAllBeforeRunning_ = new JCheckBox(jEdit.getProperty(MvnPlugin.OPTION_saveAllBeforeRunning + ".label"),
                           jEdit.getBooleanProperty(MvnPlugin.OPTION_saveAllBeforeRunning))
    addComponent(saveAllBeforeRunning_)
      // Starts with the stored default options string, so _save writes it back unchanged if the
      // user edits nothing.
      options_ = new JTextField(jEdit.getProperty(MvnPlugin.OPTION_mvnDefaultOptions))
      addComponent(jEdit.getProperty(MvnPlugin.OPTION_mvnDefaultOptions + ".label"), options_)
      
      
  // Wrapping the help text in a pre block inside html keeps its columns aligned in a JLabel.
  addComponent(new JLabel("""<html><pre>-q,--quiet                    Quiet output - only show errors
-C,--strict-checksums         Fail the build if checksums don't match
-c,--lax-checksums            Warn if checksums don't match
-P,--activate-profiles        Comma-delimited list of profiles to activate
-ff,--fail-fast               Stop at first failure in reactorized builds
-fae,--fail-at-end            Only fail the build afterwards; allow all non-impacted builds to continue
-B,--batch-mode               Run in non-interactive (batch) mode
-fn,--fail-never              NEVER fail the build, regardless of project result
-up,--update-plugins          Synonym for cpu
-N,--non-recursive            Do not recurse into sub-projects
-npr,--no-plugin-registry     Don't use ~/.m2/plugin-registry.xml for plugin versions
-U,--update-snapshots         Forces a check for updated releases and snapshots on remote repositories
-cpu,--check-plugin-updates   Force upToDate check for any relevant registered plugins
-npu,--no-plugin-updates      Suppress upToDate check for any relevant registered plugins
-D,--define                   Define a system property
-X,--debug                    Produce execution debug output
-e,--errors                   Produce execution error messages
-o,--offline                  Work offline 
-r,--reactor                  Execute goals for project found in the reactor
-s,--settings                 Alternate path for the user settings file
-v,--version                  Display version information
</pre></html>"""))
  }

}

/*
 * Holds the plugin's single error-list source, the option keys and the plugin name. The source is
 * created and registered on first access and unregistered when jEdit stops the plugin.
 */
package net.sf.zenravel.jedit.mvn

import org.gjt.sp.jedit._
import errorlist._

class MvnPlugin extends EditPlugin {
  override def stop() = {
    MvnPlugin.cleanUp()
  }
}

object MvnPlugin extends EditPlugin {
  def cleanUp() = {
    if (errorSource_ != null) {
      ErrorSource.unregisterErrorSource(errorSource_);
      errorSource_ = null
    }
  }

  private var errorSource_ : DefaultErrorSource = null
  /**
   * After cleanUp resets the field to null, the next access registers a fresh source.
   */
  def errorSource = {
    if (errorSource_ == null) {
      errorSource_ = new DefaultErrorSource(NAME)
      ErrorSource.registerErrorSource(errorSource_)
    }
    errorSource_
  }
 

  final val OPTION_saveAllBeforeRunning = "options.MvnPlugin.saveAllBeforeRunning"
  final val OPTION_mvnDefaultOptions = "options.MvnPlugin.mvnDefaultOptions"

  final val OPTION_PREFIX = "options.MvnPlugin."

  final val NAME = "MvnPlugin"

}

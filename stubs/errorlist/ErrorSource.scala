/*
 * Stand-in for jEdit's ErrorList plug-in, which no package registry serves: only the members that
 * the Maven plug-in calls, written from its callers. It keeps the registered error sources and
 * their errors; it shows no error list window.
 */
package errorlist

import scala.collection.mutable.ListBuffer

abstract class ErrorSource

object ErrorSource {
  final val ERROR = 0
  final val WARNING = 1

  private val sources = ListBuffer[ErrorSource]()

  def registerErrorSource(source: ErrorSource) = sources.synchronized { sources += source }
  def unregisterErrorSource(source: ErrorSource) = sources.synchronized { sources -= source }
  def getErrorSources: Array[ErrorSource] = sources.synchronized { sources.toArray }
}

case class Error(errorType: Int, path: String, line: Int, message: String)

class DefaultErrorSource(name: String) extends ErrorSource {
  val errors = ListBuffer[Error]()

  def addError(errorType: Int, path: String, line: Int, message: String) = errors.synchronized {
    errors += Error(errorType, path, line, message)
  }
  def clear() = errors.synchronized { errors.clear() }
}

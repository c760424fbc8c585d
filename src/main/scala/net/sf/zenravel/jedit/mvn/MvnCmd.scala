/*
 * Bundles one Maven command line with its directory, output streams and console for the server
 * actor.
 */
package net.sf.zenravel.jedit.mvn

import console._
import java.io.File

case class MvnCmd(args: String, dir : File, err: Output, out: Output, console : Console)

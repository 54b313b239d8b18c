/*
 * Streams Ints from the given generator with no end until cancel clears the flag.
 */
package berlin.bbdc.inet.flink.workloads.mergesort

import org.apache.flink.streaming.api.functions.source.SourceFunction

import scala.util.Random

class RandomIntSource(random: Random) extends SourceFunction[Int] {
  /**
   * Volatile so that the loop in run sees the write that cancel makes from another thread.
   */
  @volatile var running = true

  override def cancel(): Unit = {
    running = false
  }

  override def run(ctx: SourceFunction.SourceContext[Int]): Unit = {
    while (running) {
      ctx.collect(random.nextInt)
    }
  }
}

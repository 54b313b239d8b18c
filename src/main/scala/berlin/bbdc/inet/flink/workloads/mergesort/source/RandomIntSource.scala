/*
 * Emits random ints with no count limit until cancel clears the flag; a given seed repeats the
 * sequence.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.source

import org.apache.flink.streaming.api.functions.source.SourceFunction

import scala.util.Random

class RandomIntSource(seed: Option[Long]) extends SourceFunction[Int] {

  /**
   * Volatile so the run loop sees cancel from another thread.
   */
  @volatile var running = true

  override def cancel(): Unit = { running = false }

  override def run(ctx: SourceFunction.SourceContext[Int]): Unit = {

    val random = seed.map(new Random(_)).getOrElse(new Random())

    while (running) {
      ctx.collect(random.nextInt())
    }
  }
}

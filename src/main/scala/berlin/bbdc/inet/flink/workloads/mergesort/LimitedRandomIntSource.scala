/*
 * Emits maxBytes / 4 random Ints into a Flink stream, then returns; passing a seed makes the
 * sequence repeatable.
 */
package berlin.bbdc.inet.flink.workloads.mergesort

import org.apache.flink.streaming.api.functions.source.{RichSourceFunction, SourceFunction}

import scala.util.Random

class LimitedRandomIntSource(maxBytes: Long, seed: Option[Long] = None)
    extends RichSourceFunction[Int] {

  // Each emitted Int takes 4 bytes
  def maxCount = maxBytes / 4

  override def cancel(): Unit = {}

  override def run(ctx: SourceFunction.SourceContext[Int]): Unit = {
    val random = seed.map(new Random(_)).getOrElse(new Random)
    (1L to maxCount).foreach { _ =>
      ctx.collect(random.nextInt())
    }
  }
}

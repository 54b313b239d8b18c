/*
 * Cuts an integer stream into lists of windowSize elements per value band; fold prepends, so each
 * list is in reverse arrival order.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.list

import org.apache.flink.streaming.api.scala._

class KeyedCountWindowListStrategy extends ListStrategy {

  val numberOfPartitions = 4
  /**
   * With four partitions each band spans 536870911, so 1000000000 and -1000000000 both get key 1.
   */
  val partitionSize: Int = Int.MaxValue / numberOfPartitions

  override def convertToListStream(stream: DataStream[Int], windowSize: Int): DataStream[List[Int]] = {
    stream
      // key by the value range the element falls into
      .keyBy(value => Math.abs(value / partitionSize))
      .countWindow(windowSize)
      .fold(List[Int]())((accumulator, value) => value :: accumulator)
  }
}

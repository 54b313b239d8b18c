/*
 * Packs every windowSize elements of the whole unkeyed stream into one list, prepending each, so
 * each list comes out reversed.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.list

import org.apache.flink.streaming.api.scala._

class WindowAllListStrategy extends ListStrategy {
  override def convertToListStream(stream: DataStream[Int], windowSize: Int): DataStream[List[Int]] = {
    stream
      .countWindowAll(windowSize)
      .fold(List[Int]())((accumulator, value) => value :: accumulator)
  }
}

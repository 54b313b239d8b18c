/*
 * Contract for turning an integer stream into a stream of fixed-count lists.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.list

import org.apache.flink.streaming.api.scala.DataStream

trait ListStrategy extends Serializable {

  def convertToListStream(stream: DataStream[Int], windowSize: Int): DataStream[List[Int]]

}

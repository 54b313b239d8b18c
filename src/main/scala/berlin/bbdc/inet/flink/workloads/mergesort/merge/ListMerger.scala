package berlin.bbdc.inet.flink.workloads.mergesort.merge

import scala.annotation.tailrec

class ListMerger extends Serializable {
  /**
   * Both inputs must be ascending for an ascending result; the tail recursion runs in constant
   * stack depth, collecting the result reversed in merged.
   */
  def merge(left: List[Int], right: List[Int]): List[Int] = merge(left, right, Nil)

  @tailrec
  private def merge(left: List[Int], right: List[Int], merged: List[Int]): List[Int] = {
    (left, right) match {
      case (Nil, Nil) => merged.reverse
      case (_, Nil) => merge(left.tail, right, left.head :: merged)
      case (Nil, _) => merge(left, right.tail, right.head :: merged)
      case _ =>
        // Equal heads take the right element first.
        if(left.head < right.head) {
          merge(left.tail, right, left.head :: merged)
        } else {
          merge(left, right.tail, right.head :: merged)
        }
    }
  }
}

package berlin.bbdc.inet.flink.workloads.mergesort.merge

class ListMerger extends Serializable {
  /**
   * Both inputs must be ascending for an ascending result; recursion depth equals their combined
   * length.
   */
  def merge(left: List[Int], right: List[Int]): List[Int] = {
    (left, right) match {
      case (Nil, Nil) => Nil
      case (_, Nil) => left.head :: merge(left.tail, right)
      case (Nil, _) => right.head :: merge(left, right.tail)
      case _ =>
        // Equal heads take the right element first.
        if(left.head < right.head) {
          left.head :: merge(left.tail, right)
        } else {
          right.head :: merge(left, right.tail)
        }
    }
  }
}

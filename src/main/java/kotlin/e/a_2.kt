package kotlin.e

@kotlin.a_2
interface a_2<R>

package kotlin.e

@kotlin.a_2
interface b

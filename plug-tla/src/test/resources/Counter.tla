---- MODULE Counter ----
EXTENDS Naturals
CONSTANT Max
ASSUME Max \in Nat
VARIABLES x, seen, r, t, f, flag

Init == /\ x = 0 /\ seen = {0} /\ r = [v |-> 0, even |-> TRUE] /\ t = <<0, "a">>
        /\ f = [i \in 0..1 |-> 0] /\ flag = FALSE

Next == \/ /\ x < Max
           /\ x' = x + 1 /\ seen' = seen \cup {x + 1} /\ r' = [v |-> x + 1, even |-> ~r.even]
           /\ t' = <<x + 1, "b">> /\ f' = [f EXCEPT ![1] = x + 1] /\ flag' = ~flag
        \/ /\ x = Max /\ x' = 0 /\ UNCHANGED <<seen, r, t, f, flag>>

Even == r.even
Bound == x <= 2
====

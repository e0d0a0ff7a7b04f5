---- MODULE FalseAssume ----
VARIABLE x
ASSUME FALSE
Init == x = 0
Next == x' = x
====

#!/usr/bin/perl
# Stand-in for runTelvozo.pl, the outside pairwise alignment program: reports the exact matches of
# at least 12 bases (its seed length) that the two sequences share.
# Arguments: tempdir execdir fasta1 fasta2 name1 name2 max index cycle (the last three unused)
use strict;
use warnings;
use FindBin;
use lib $FindBin::Bin;
use SeqTools;

my ($tmp, $exec, $fasta1, $fasta2, $name1, $name2) = @ARGV;
my ($seq1) = read_fasta("$tmp$fasta1");
my ($seq2) = read_fasta("$tmp$fasta2");
print_gff(map { gff($name1, 'Telvozo', 'alignment', $_->[0], $_->[0] + $_->[2] - 1, $_->[2], '+', '.',
    "Target $name2 $_->[1] " . ($_->[1] + $_->[2] - 1)) } exact_matches($seq1->[1], $seq2->[1], 12));

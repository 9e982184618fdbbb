#!/usr/bin/perl
# Stand-in for runDalrorio.pl, the outside program that finds the conserved regions of two
# sequences: reports the exact matches of at least initLength bases that they share.
# Arguments: tempdir execdir fasta1 fasta2 name1 name2 wsize score initLength (wsize and score unused)
use strict;
use warnings;
use FindBin;
use lib $FindBin::Bin;
use SeqTools;

my ($tmp, $exec, $fasta1, $fasta2, $name1, $name2, $wsize, $score, $min) = @ARGV;
my ($seq1) = read_fasta("$tmp$fasta1");
my ($seq2) = read_fasta("$tmp$fasta2");
my @matches = exact_matches($seq1->[1], $seq2->[1], $min);
print "0 conserved regions found\n" unless @matches;
print_gff(map { gff($name1, 'Dalrorio', 'conserved', $_->[0], $_->[0] + $_->[2] - 1, $_->[2], '+', '.',
    "Target $name2 $_->[1] " . ($_->[1] + $_->[2] - 1)) } @matches) if @matches;

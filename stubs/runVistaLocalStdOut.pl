#!/usr/bin/perl
# Stand-in for runVistaLocalStdOut.pl, the outside windowed conservation program: reports each
# window of winSize bases, stepping by stepSize from start to end, in which the two sequences
# (compared position by position) reach the percent identity that options give (the first number
# in them; 70 without one).
# Arguments: tempdir execdir fasta1 fasta2 stepSize options... start end winSize
use strict;
use warnings;
use FindBin;
use lib $FindBin::Bin;
use SeqTools;

my ($tmp, $exec, $fasta1, $fasta2, $step, @options) = @ARGV;
my ($start, $end, $window) = splice @options, -3;
my ($cutoff) = "@options" =~ /(\d+(?:\.\d+)?)/;
$cutoff = 70 unless defined $cutoff;
my ($seq1) = read_fasta("$tmp$fasta1");
my ($seq2) = read_fasta("$tmp$fasta2");
my $length = length $seq1->[1] < length $seq2->[1] ? length $seq1->[1] : length $seq2->[1];
$end = $length if $end > $length;
$step = 1 if $step < 1;
my @lines;
for (my $from = $start < 1 ? 1 : $start; $from + $window - 1 <= $end; $from += $step) {
    my $part = substr($seq1->[1], $from - 1, $window);
    my $same = ($part ^ substr($seq2->[1], $from - 1, $window)) =~ tr/\0//;
    my $identity = 100 * $same / $window;
    push @lines, gff($seq1->[0], 'Vista', 'conserved', $from, $from + $window - 1, sprintf('%.1f', $identity), '+', '.',
        "Target $seq2->[0]") if $identity >= $cutoff;
}
print "0 conserved regions found\n" unless @lines;
print_gff(@lines) if @lines;

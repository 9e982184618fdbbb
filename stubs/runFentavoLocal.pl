#!/usr/bin/perl
# Stand-in for runFentavoLocal.pl, the outside program that finds the conserved regions of several
# sequences along a tree: reports the words of regmin to regmax bases found in every sequence,
# longest first, leaving out the words that overlap one already reported. The FASTA file is
# named bare and lies beside the tree file; the tree itself is not used.
# Arguments: fasta -tree treefile --regmin N --regmax M
use strict;
use warnings;
use FindBin;
use lib $FindBin::Bin;
use File::Basename;
use Getopt::Long;
use SeqTools;

my ($tree, $regmin, $regmax);
GetOptions('tree=s' => \$tree, 'regmin=i' => \$regmin, 'regmax=i' => \$regmax) or die "Bad options\n";
my @seqs = read_fasta(dirname($tree) . "/$ARGV[0]");
my $first = $seqs[0][1];
my (@covered, @lines);
for my $length (reverse $regmin .. $regmax) {
    for my $from (0 .. length($first) - $length) {
        next if grep { $covered[$_] } $from .. $from + $length - 1;
        my $word = substr($first, $from, $length);
        my @at = ($from, map { index($_->[1], $word) } @seqs[1 .. $#seqs]);
        next if $word =~ /N/ || grep { $_ < 0 } @at;
        $covered[$_] = 1 for $from .. $from + $length - 1;
        push @lines, map { gff($seqs[$_][0], 'Fentavo', 'conserved', $at[$_] + 1, $at[$_] + $length, $length, '+', '.', "word $word") } 0 .. $#seqs;
    }
}
print_gff(@lines);

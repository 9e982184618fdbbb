#!/usr/bin/perl
# Stand-in for runPriroDorLocal.pl, the outside phylogenetic footprinting program: reports the words
# of -size bases of the first sequence that every other sequence holds with at most -max_mutations
# mismatches; the sequences named in the -losses file (one name a line) may lack them. A -size
# below 1 is refused. The tree and the other options are accepted and not used.
# Arguments: execdir fasta tree [-option [value]]...
use strict;
use warnings;
use FindBin;
use lib $FindBin::Bin;
use SeqTools;

my ($exec, $fasta, $tree, @args) = @ARGV;
my %option;
while (@args) {
    (my $name = shift @args) =~ s/^-+//;
    $option{$name} = @args && $args[0] !~ /^-[a-z]/ ? shift @args : 1;
}
my $size = $option{size} // 10;
die "-size must be at least 1\n" if $size < 1;
my $mutations = int($option{max_mutations} // 0);
my %lost;
if ($option{losses}) {
    open my $in, '<', $option{losses} or die "Cannot read $option{losses}: $!\n";
    while (<$in>) { $lost{$1} = 1 if /(\S+)/; }
    close $in;
}
my @seqs = read_fasta($fasta);
my $first = $seqs[0][1];
my @lines;
for (my $from = 0; $from + $size <= length $first; $from++) {
    my $word = substr($first, $from, $size);
    my @hits;
    for my $seq (@seqs) {
        my ($best, $at);
        for my $i (0 .. length($seq->[1]) - $size) {
            my $diff = ($word ^ substr($seq->[1], $i, $size)) =~ tr/\0//c;
            ($best, $at) = ($diff, $i) if !defined $best || $diff < $best;
        }
        if (defined $best && $best <= $mutations) { push @hits, [$seq->[0], $at, $best]; }
        elsif (!$lost{$seq->[0]}) { @hits = (); last; }
    }
    next unless @hits;
    push @lines, map { gff($_->[0], 'PriroDor', 'footprint', $_->[1] + 1, $_->[1] + $size, $_->[2], '+', '.', "word $word") } @hits;
    $from += $size - 1;
}
print_gff(@lines);
